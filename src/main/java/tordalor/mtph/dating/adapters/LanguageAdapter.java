/*
 * RecyclerView adapter that shows each language map's "name" in a bare TextView row. Clicking a
 * row passes its "code" to LanguagePages.setLanguage, and the new texts arrive with a later poll.
 * setData and clearData swap the whole list and redraw every row.
 */
package tordalor.mtph.dating.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import tordalor.mtph.application.models.LanguagePages;

/**
 * A row per language; a click makes it the current one.
 */
public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Map<String, String>> languages = new ArrayList<>();

    public void setData(ArrayList<Map<String, String>> languages) {
        // The given list is kept by reference, not copied.
        this.languages = languages;
        notifyDataSetChanged();
    }

    public void clearData() {
        languages = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; each row is a plain
        // TextView with no layout file.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> language = languages.get(position);
        ((TextView) holder.itemView).setText(language.get("name"));
        // The listener is set again on every bind, so a recycled row always selects the language
        // it now shows.
        holder.itemView.setOnClickListener(v -> LanguagePages.getInstance().setLanguage(language.get("code")));
    }
}
