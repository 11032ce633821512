// Stand-in for ChatKit's MessagesListAdapter: newest message first (shown at the bottom), one row
// per message; incoming rows (author other than senderId) start with the author's avatar.
package com.stfalcon.chatkit.messages;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every row in code as an avatar beside the text and adds no date headers, unlike ChatKit,
 * whose adapter also inserts a date header between messages from different days.
 */
public class MessagesListAdapter<M extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Row> {
    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<M> messages = new ArrayList<>();
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    public void addToStart(M message, boolean scroll) {
        messages.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView avatar = new ImageView(parent.getContext());
        avatar.setLayoutParams(new LinearLayout.LayoutParams(5 * padding, 5 * padding));
        TextView text = new TextView(parent.getContext());
        text.setPadding(padding, 0, padding, 0);
        layout.addView(avatar);
        layout.addView(text);
        return new Row(layout, avatar, text);
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        M message = messages.get(position);
        boolean incoming = !message.getUser().getId().equals(senderId);
        ((LinearLayout) row.itemView).setGravity(incoming ? Gravity.START : Gravity.END);
        row.avatar.setVisibility(incoming ? View.VISIBLE : View.GONE);
        // The loader runs for every incoming row, even with a null or empty avatar url, unlike
        // ChatKit, which then hides the avatar instead.
        if (incoming) {
            imageLoader.loadImage(row.avatar, message.getUser().getAvatar(), null);
        }
        row.text.setText(message.getText());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;

        Row(LinearLayout layout, ImageView avatar, TextView text) {
            super(layout);
            this.avatar = avatar;
            this.text = text;
        }
    }
}
