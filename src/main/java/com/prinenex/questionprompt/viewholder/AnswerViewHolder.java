package com.prinenex.questionprompt.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.models.Post;

/**
 * One answer row (layout item_answer). The adapter sets the star and photo images itself.
 */
public class AnswerViewHolder extends RecyclerView.ViewHolder {

    public ImageView starIV;
    public ImageView photoIV;

    private TextView authorView;
    private TextView questionView;
    private TextView bodyView;
    private TextView starCountView;

    public AnswerViewHolder(View itemView) {
        super(itemView);

        starIV = itemView.findViewById(R.id.answer_star);
        photoIV = itemView.findViewById(R.id.answer_photo);
        authorView = itemView.findViewById(R.id.answer_author);
        questionView = itemView.findViewById(R.id.answer_question);
        bodyView = itemView.findViewById(R.id.answer_body);
        starCountView = itemView.findViewById(R.id.answer_star_count);
    }

    /**
     * Shows the post's texts; the question line only when displayQuestion is true. The listener
     * goes on the star image.
     */
    public void bindToPost(boolean displayQuestion, Post post, View.OnClickListener starClickListener) {
        authorView.setText(post.author);
        bodyView.setText(post.body);
        starCountView.setText(String.valueOf(post.starCount));

        if (displayQuestion) {
            questionView.setText(post.question);
            questionView.setVisibility(View.VISIBLE);
        } else {
            questionView.setVisibility(View.GONE);
        }

        starIV.setOnClickListener(starClickListener);
    }
}
