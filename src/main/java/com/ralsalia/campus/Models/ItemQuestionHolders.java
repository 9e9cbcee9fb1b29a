/*
 * Holds the views of one question-list row, and which views it looks up depends on the view type
 * passed to the constructor. A question row gets its text, the three option buttons, their
 * surrounding layouts and the background layout. Any other type gets only the button, so the
 * question fields stay null and must not be used on button rows.
 */
package com.ralsalia.campus.Models;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.campus.R;

public class ItemQuestionHolders extends RecyclerView.ViewHolder {
    public TextView question;
    public ImageButton option_1;
    public ImageButton option_2;
    public ImageButton option_3;
    public LinearLayout option_1_layout;
    public LinearLayout option_2_layout;
    public LinearLayout option_3_layout;
    public Button button;
    public ConstraintLayout layout;
    /**
     * Must equal the adapter's QUESTION code, 0, or rows would look up the wrong views.
     */
    private int QUESTION = 0;

    public ItemQuestionHolders(View itemView, int viewType) {
        super(itemView);
        if (viewType == QUESTION) {
            question = itemView.findViewById(R.id.question);
            option_1 = itemView.findViewById(R.id.option_1);
            option_1_layout = itemView.findViewById(R.id.option_1_layout);
            option_2 = itemView.findViewById(R.id.option_2);
            option_2_layout = itemView.findViewById(R.id.option_2_layout);
            option_3 = itemView.findViewById(R.id.option_3);
            option_3_layout = itemView.findViewById(R.id.option_3_layout);
            layout = itemView.findViewById(R.id.layout);
        } else {
            button = itemView.findViewById(R.id.button);
        }
    }
}
