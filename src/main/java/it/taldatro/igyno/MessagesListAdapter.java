package it.taldatro.igyno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the chat lines with their sender's name: the user's own on the right, the others' on the
 * left.
 */
public class MessagesListAdapter extends BaseAdapter {

    private Context context;
    private List<Message> messages;

    public MessagesListAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Two row layouts, so a recycled row is only reused for a message on the same side.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).isSelf() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message m = messages.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(m.isSelf()
                    ? R.layout.list_item_message_right : R.layout.list_item_message_left, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lblMsgFrom)).setText(m.getFromName());
        ((TextView) convertView.findViewById(R.id.txtMsg)).setText(m.getMessage());
        return convertView;
    }
}
