/*
 * Shows a list of strings as rows, each with a text and an answer field that is visible only when
 * page equals "page2". Typed answers are kept in the answers list by adapter position, so they
 * survive views being recycled and rebound to other rows. onBindViewHolder grows answers with
 * empty strings up to the bound position and puts the stored answer back into the field. The
 * holder's binding flag stops the text watcher from recording that restore, so the watcher stores
 * only edits the user makes.
 */
package com.nortavan.ui.userprofile.livestream;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextMedium;

import java.util.ArrayList;

/**
 * Rows of a live-stream request page: on "page1" each row is a line of text, on "page2" each row
 * is a question with an answer field (etRaw) that ActivityLiveStreaming reads back by position.
 */
public class AdapterLiveStreamPage extends RecyclerView.Adapter<AdapterLiveStreamPage.HolderLiveStreamPage> {

    private ArrayList<String> textList;
    private String page;
    /**
     * Grows lazily: its size is the highest position bound so far plus one, not textList's size,
     * so a row that was never bound has no slot.
     */
    private ArrayList<String> answers = new ArrayList<>();

    public AdapterLiveStreamPage(ArrayList<String> textList, String page) {
        // A null list is treated as empty, so getItemCount returns 0 instead of throwing.
        this.textList = textList == null ? new ArrayList<>() : textList;
        this.page = page;
    }

    @Override
    public HolderLiveStreamPage onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_stream_page, parent, false);
        return new HolderLiveStreamPage(view);
    }

    @Override
    public void onBindViewHolder(HolderLiveStreamPage holder, int position) {
        holder.tvText.setText(textList.get(position));
        // Any other page value, including null, hides the field; calling equals on the literal
        // avoids a null dereference.
        holder.etRaw.setVisibility("page2".equals(page) ? View.VISIBLE : View.GONE);
        // Pads with empty answers up to this position, e.g. first binding position 3 adds four
        // entries, indices 0 to 3.
        while (answers.size() <= position) {
            answers.add("");
        }
        // setText fires afterTextChanged; raising the flag around it means the watcher treats only
        // user typing as an answer.
        holder.binding = true;
        holder.etRaw.setText(answers.get(position));
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return textList.size();
    }

    public class HolderLiveStreamPage extends RecyclerView.ViewHolder {
        CustomTextMedium tvText;
        CustomEditText etRaw;
        boolean binding;

        public HolderLiveStreamPage(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tvText);
            etRaw = itemView.findViewById(R.id.etRaw);
            etRaw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pos = getAdapterPosition();
                    // Edits are dropped while the holder has no adapter position, or when its slot
                    // has not been created yet by a bind.
                    if (!binding && pos != RecyclerView.NO_POSITION && pos < answers.size()) {
                        answers.set(pos, s.toString());
                    }
                }
            });
        }
    }
}
