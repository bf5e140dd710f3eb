/*
 * Adapter for the home list. Users pile up across updateData calls, while total holds the
 * backend's count of all matches. While fewer users are held than total, one more position after
 * the last user is a "More" Button footer whose click asks MainActivity for the next page, and
 * that page comes back through another updateData. View type 0 is a user cell and 1 is the footer.
 */
package tordalor.mtph.dating.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import tordalor.mtph.dating.MainActivity;
import tordalor.mtph.dating.modules.users.models.User;

/**
 * A cell per user, then, while more users match, a footer whose button loads the next page.
 */
public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity activity;
    private final ArrayList<User> users = new ArrayList<>();
    private int total;

    public MainAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void updateData(User[] items, int total) {
        // Pages are appended, not replaced, so page two follows page one; passing the same page
        // twice would list its users twice.
        users.addAll(Arrays.asList(items));
        this.total = total;
        notifyDataSetChanged();
    }

    public void clearData() {
        users.clear();
        total = 0;
        notifyDataSetChanged();
    }

    public boolean isFooter(int position) {
        // The footer sits one past the last user, e.g. with 2 users at position 2; it is only a
        // real item when getItemCount counts it.
        return position == users.size();
    }

    @Override
    public int getItemCount() {
        // E.g. 2 users of total 3 give 3 items, the last being the footer; with 4 of total 4 the
        // footer goes away and there are 4 items; after clearData there are 0.
        return users.size() < total ? users.size() + 1 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Button extends TextView, so onBindViewHolder can treat both view types as TextView.
        TextView view = viewType == 1 ? new Button(parent.getContext()) : new TextView(parent.getContext());
        // Padding is given in pixels.
        view.setPadding(24, 24, 24, 24);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        if (isFooter(position)) {
            view.setText("More");
            view.setOnClickListener(v -> activity.nextPage());
        } else {
            User user = users.get(position);
            // E.g. name Anna, age 27 and city Berlin give "Anna, 27" on one line and "Berlin"
            // below.
            view.setText(user.name + ", " + user.age + "\n" + user.city);
        }
    }
}
