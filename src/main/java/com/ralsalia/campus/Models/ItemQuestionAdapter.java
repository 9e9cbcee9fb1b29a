/*
 * Shows a list of questions, each with three image buttons for picking one answer, and ends in a
 * button row that moves through the test. The row whose question text is "BUTTON" becomes the
 * button row. getItemViewType picks the row type, onCreateViewHolder inflates the layout for that
 * type, and onBindViewHolder fills the row and sets its click handlers. Answer clicks write the
 * value and highlight flag back into the shared ItemQuestion list. The button reads that list
 * through isTestComplete, then either moves TestRutasActivity's pager or flags unanswered rows and
 * refreshes that activity's adapter for the current topic.
 */
package com.ralsalia.campus.Models;

import android.app.Activity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralsalia.campus.Activities.TestRutasActivity;
import com.ralsalia.campus.R;

import java.util.ArrayList;

public class ItemQuestionAdapter extends RecyclerView.Adapter<ItemQuestionHolders> {
    /**
     * The caller's list is kept by reference and handed back by getItemsQuestion, so answers set
     * by clicks land in the caller's ItemQuestion objects.
     */
    private ArrayList<ItemQuestion> itemsQuestion;
    /**
     * View-type codes; QUESTION must stay 0 because ItemQuestionHolders compares against its own
     * QUESTION = 0 to decide which views to look up.
     */
    private int QUESTION = 0;
    private int BUTTON = 1;
    private Activity activity;


    public ItemQuestionAdapter(Activity activity, ArrayList<ItemQuestion> itemsQuestion) {
        this.itemsQuestion = itemsQuestion;
        this.activity = activity;
    }

    @Override
    public ItemQuestionHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemQuestionHolders viewHolder = null;
        if (viewType == QUESTION) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_questions, null);
            viewHolder = new ItemQuestionHolders(layoutView, QUESTION);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_button, null);
            viewHolder = new ItemQuestionHolders(layoutView, BUTTON);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemQuestionHolders holder, final int position) {
        // Global AppCompat switch that lets vector drawables be used through resources; it is set
        // again on every bind, before the ic_radio drawables are loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        if (holder.getItemViewType() == QUESTION) {
            String stringQuestion;

            // The highlight flag is set by isTestComplete for unanswered rows and cleared when an
            // option is clicked.
            if (itemsQuestion.get(position).isHighlighted()) {
                holder.layout.setBackgroundResource(R.drawable.highlight);
            } else {
                holder.layout.setBackgroundResource(R.drawable.unhighlight);
            }

            stringQuestion = itemsQuestion.get(position).getId() + ".- " + itemsQuestion.get(position).getQuestion();
            holder.question.setText(stringQuestion);

            // Values map to buttons in reverse: 3 lights option_1, 2 lights option_2 and 1 lights
            // option_3; 0 or any other value leaves all three off. For example, a stored value of
            // 3 draws option_1 on and the other two off.
            switch (itemsQuestion.get(position).getValue()) {
                case 1:
                    holder.option_1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_3.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_on));
                    break;
                case 2:
                    holder.option_1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_on));
                    holder.option_3.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    break;
                case 3:
                    holder.option_1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_on));
                    holder.option_2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_3.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    break;
                default:
                    holder.option_1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_3.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
            }

            // Each handler captures this holder and the position from this bind. A click redraws
            // the three buttons, stores the matching value (option_1 stores 3) and clears the
            // highlight. It changes only this row and does not notify the adapter.
            holder.option_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.option_1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_on));
                    holder.option_2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_3.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    itemsQuestion.get(position).setValue(3);
                    itemsQuestion.get(position).setHighlighted(false);
                    holder.layout.setBackgroundResource(R.drawable.unhighlight);
                }
            });

            holder.option_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.option_1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_on));
                    holder.option_3.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    itemsQuestion.get(position).setValue(2);
                    itemsQuestion.get(position).setHighlighted(false);
                    holder.layout.setBackgroundResource(R.drawable.unhighlight);
                }
            });

            holder.option_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.option_1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_off));
                    holder.option_3.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_on));
                    itemsQuestion.get(position).setValue(1);
                    itemsQuestion.get(position).setHighlighted(false);
                    holder.layout.setBackgroundResource(R.drawable.unhighlight);
                }
            });

            // Tapping anywhere on an option's surrounding layout forwards to that option's image
            // button, so both give the same result.
            holder.option_1_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.option_1.callOnClick();
                }
            });

            holder.option_2_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.option_2.callOnClick();
                }
            });

            holder.option_3_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.option_3.callOnClick();
                }
            });

        } else {
            // The button row's own item is set to 1 because isTestComplete checks every element of
            // the list, including this one; left at 0, it would count as unanswered.
            itemsQuestion.get(position).setValue(1);
            // The topic must parse as an int, or a NumberFormatException is thrown. Topic 3 gets
            // the final "OBTENER RESULTADO" label, and any other topic gets "SIGUIENTE".
            int item = Integer.parseInt(itemsQuestion.get(position).getTopic());
            switch (item) {
                case 3:
                    holder.button.setText("OBTENER RESULTADO");
                    break;
                default:
                    holder.button.setText("SIGUIENTE");
            }

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When complete, topic 1 moves the pager to page 1, topic 2 to page 2, and
                    // topic 3 clicks TestRutasActivity.button; other topics do nothing. When
                    // incomplete, a toast is shown and that topic's adapter is refreshed, so the
                    // highlights just set by isTestComplete are drawn.
                    int item = Integer.parseInt(itemsQuestion.get(position).getTopic());
                    if (isTestComplete()) {
                        switch (item) {
                            case 1:
                                TestRutasActivity.mViewPager.setCurrentItem(1);
                                break;
                            case 2:
                                TestRutasActivity.mViewPager.setCurrentItem(2);
                                break;
                            case 3:
                                TestRutasActivity.button.callOnClick();
                                break;
                        }
                    } else {
                        Toast.makeText(activity, "Por favor, responde todas las preguntas", Toast.LENGTH_SHORT).show();
                        switch (item) {
                            case 1:
                                TestRutasActivity.personalidadAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                TestRutasActivity.inteligenciasAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                TestRutasActivity.ambienteAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.itemsQuestion.size();
    }

    /**
     * Returns the live list, which includes the answers recorded so far.
     */
    public ArrayList<ItemQuestion> getItemsQuestion() {
        return itemsQuestion;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on the question text; an item with a null question would throw
        // here.
        if (itemsQuestion.get(position).getQuestion().equals("BUTTON")) {
            return BUTTON;
        } else {
            return QUESTION;
        }
    }

    /**
     * Walks the whole list without stopping at the first gap, so every item's highlight is
     * refreshed: items with value 0 are flagged and the rest are cleared. For example, values [3,
     * 0, 2, 1] return false and flag only the second item. Nothing is redrawn here; the caller
     * must notify the adapter.
     */
    public boolean isTestComplete() {
        boolean isComplete = true;
        for(ItemQuestion question : itemsQuestion) {
            isComplete = isComplete && question.getValue() > 0;
            question.setHighlighted(question.getValue() == 0);
        }
        return isComplete;
    }
}
