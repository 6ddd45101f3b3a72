/*
 * Binds chat messages to RecyclerView rows and places each one on the incoming side or the
 * outgoing side. A message goes on the incoming side when the local user is its receiver. When a
 * message contains a web address, a background task fetches the linked page and fills a title and
 * image preview in the row. Each task tags the title view with itself, so a recycled row ignores
 * results from tasks started for an earlier message. Tapping a preview opens every address found
 * in the message, and send times are shown as short date strings.
 */
package com.nortavan.ui.msgng.ada;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelFirebaseMessage;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AdapterChat extends RecyclerView.Adapter<AdapterChat.HolderChat> {
    /**
     * The constructor stores the caller's list itself, so bindings and the item count read later
     * changes to it, and the adapter must be notified of them.
     */
    private ArrayList<ModelFirebaseMessage> messageArrayList;
    /**
     * Starts browser intents and gives Glide an application context for preview images.
     */
    private Context mContext;

    public AdapterChat(ArrayList<ModelFirebaseMessage> list, Context context) {
        this.messageArrayList = list;
        this.mContext = context;
    }

    @Override
    public HolderChat onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row to the parent
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_chat_message, parent, false);

        return new HolderChat(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderChat holder, int position) {
        ModelFirebaseMessage modelFirebaseMessage = messageArrayList.get(position);
        // Only an exact receiver match shows the incoming layout; every other message, including
        // one with no receiver, is shown as sent by the local user.
        if (ActivityBase.localUserID.equals(modelFirebaseMessage.getReceiver())) {
            holder.llOther.setVisibility(View.VISIBLE);
            holder.llMy.setVisibility(View.GONE);
            // Replaces nbsp entities here and turns <br> into newlines only for display, so s
            // still holds the tags when it is scanned for links. For example,
            // "Hi&nbsp;there<br>bye" displays as "Hi there" and "bye" on two lines.
            String s = modelFirebaseMessage.getMessage().replaceAll("&nbsp;", " ").trim();
            holder.tvOMessage.setText(s.replaceAll("<br>", "\n").trim());

            // Starts one task for each WEB_URL match, and every task writes to the same two views.
            // Each constructor retags the title view, so only the task for the last match updates
            // the row.
            if (s.contains("http")) {
                holder.lltextLink.setVisibility(View.VISIBLE);
                Pattern p = Patterns.WEB_URL;
                Matcher m = p.matcher(s);
                while (m.find()) {
                    String urlStr = m.group();
                    new Content("" + urlStr, holder.textReceiver, holder.imageLogo).execute();
                }
            } else {
                holder.lltextLink.setVisibility(View.GONE);
            }

            // getTime must hold epoch milliseconds as decimal digits, because parseLong throws on
            // any other text.
            holder.tvoTime.setText(convertTimestampToDate(Long.parseLong(modelFirebaseMessage.getTime())));

        } else {
            holder.llOther.setVisibility(View.GONE);
            holder.llMy.setVisibility(View.VISIBLE);
            // Outgoing text is not cleaned of entities. When the whole message is one valid URL it
            // gets a single preview, and otherwise it is scanned for matches the same way as
            // incoming text.
            if (URLUtil.isValidUrl("" + modelFirebaseMessage.getMessage())) {
                holder.lltextLinkOur.setVisibility(View.VISIBLE);
                new Content("" + modelFirebaseMessage.getMessage(), holder.textSender, holder.imageLogoSender).execute();
            } else if (modelFirebaseMessage.getMessage().contains("http")) {
                holder.lltextLinkOur.setVisibility(View.VISIBLE);
                Pattern p = Patterns.WEB_URL;
                Matcher m = p.matcher(modelFirebaseMessage.getMessage());
                while (m.find()) {
                    String urlStr = m.group();
                    new Content("" + urlStr, holder.textSender, holder.imageLogoSender).execute();
                }
            } else {
                holder.lltextLinkOur.setVisibility(View.GONE);
            }

            holder.tvMmessage.setText(modelFirebaseMessage.getMessage().trim());
            holder.tvMTime.setText(convertTimestampToDate(Long.parseLong(modelFirebaseMessage.getTime())));
        }

        // Listeners are set again on every bind so a recycled holder opens the links of its
        // current message. Each match starts its own ACTION_VIEW activity.
        holder.lltextLinkOur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern p = Patterns.WEB_URL;
                Matcher m = p.matcher(modelFirebaseMessage.getMessage());
                while (m.find()) {
                    String url = m.group();
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                    mContext.startActivity(browse);
                }

            }
        });
        holder.lltextLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern p = Patterns.WEB_URL;
                Matcher m = p.matcher(modelFirebaseMessage.getMessage());
                while (m.find()) {
                    String url = m.group();
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                    mContext.startActivity(browse);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no findViewById calls.
     */
    public class HolderChat extends RecyclerView.ViewHolder {
        public CustomTextSemiBold textReceiver, tvOMessage, tvoTime, textSender, tvMmessage, tvMTime;
        public RelativeLayout llMy, llOther;
        ImageView imageLogo, imageLogoSender;
        LinearLayout lltextLink, lltextLinkOur;

        public HolderChat(View view) {
            super(view);
            llMy = view.findViewById(R.id.llMy);
            llOther = view.findViewById(R.id.llOther);
            imageLogo = view.findViewById(R.id.imageLogo);
            imageLogoSender = view.findViewById(R.id.imageLogoSender);
            lltextLink = view.findViewById(R.id.lltextLink);
            lltextLinkOur = view.findViewById(R.id.lltextLinkOur);
            textReceiver = view.findViewById(R.id.textReceiver);
            textSender = view.findViewById(R.id.textSender);
            tvoTime = view.findViewById(R.id.tvoTime);
            tvMTime = view.findViewById(R.id.tvMTime);
            tvOMessage = view.findViewById(R.id.tvOMessage);
            tvMmessage = view.findViewById(R.id.tvMmessage);
        }
    }

    /**
     * Formats with the default locale and time zone. A time from today gives a 12-hour time such
     * as "03:07 PM", and any other day adds the date, as in "Mar 04, 2021 03:07 PM".
     */
    public static String convertTimestampToDate(long timestamp) {
        Timestamp stamp = new Timestamp(timestamp);
        Date date = new Date(stamp.getTime());
        if (DateUtils.isToday(timestamp))
            return "" + new SimpleDateFormat("hh:mm a").format(date);
        else
            return new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Timestamp(timestamp));

    }


    /**
     * Fetches a linked page off the main thread. doInBackground fills the title and image fields,
     * and onPostExecute reads them on the main thread.
     */
    private class Content extends AsyncTask<Void, Void, Void> {
        String url;
        String title = "";
        String imageurl = "";
        String Description = "";
        CustomTextSemiBold textTitle;
        ImageView imageLogo;

        public Content(String url, CustomTextSemiBold textTitle, ImageView imageLogo) {
            this.url = url;
            this.textTitle = textTitle;
            this.imageLogo = imageLogo;
            // Marks this task as the current owner of the row's preview. A later task on the same
            // view replaces the tag.
            textTitle.setTag(this);
            textTitle.setVisibility(View.VISIBLE);
            imageLogo.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips a task whose view has since been claimed by a newer task, such as one started
            // after the row was recycled.
            if (textTitle.getTag() != this)
                return;
            returnTitle("" + title);
            textTitle.setText("" + title);
            // Addresses containing ".svg" go through GlideToVectorYou and all others through Glide
            // with a placeholder. Both use the application context, so a load is not tied to the
            // activity's lifecycle.
            if (imageurl.contains(".svg")) {
                GlideToVectorYou.init()
                        .with(mContext.getApplicationContext())
                        .load(Uri.parse(imageurl), imageLogo);
            } else {
                Glide.with(mContext.getApplicationContext())
                        .load(imageurl)
                        .placeholder(R.drawable.grad_transparent_layer)
                        .into(imageLogo);
            }
            // A failed or empty fetch leaves title and imageurl as "", which hides both preview
            // views.
            if (imageurl.isEmpty())
                imageLogo.setVisibility(View.GONE);
            if (title.isEmpty())
                textTitle.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // A connection or HTTP failure is caught below and leaves every field empty.
                Document doc = Jsoup.connect(url).get();
                // Reads meta tags by their name attribute. When a name repeats, the later tag
                // overwrites the earlier value, and the description is appended on a second line.
                if (url.contains("discovered")) {
                    Elements metaEl = doc.getElementsByTag("meta");
                    for (Element element : metaEl) {
                        String content = element.attr("content");
                        String name = element.attr("name");
                        if ("title".equalsIgnoreCase(name)) {
                            title = content;
                        }
                        if ("description".equalsIgnoreCase(name)) {
                            Description = content;
                        }
                        if ("image".equalsIgnoreCase(name)) {
                            imageurl = content;
                        }
                    }

                    title = title + "\n" + Description;

                } else {
                    try {
                        // A page without an img makes first() return null, so the next call
                        // throws. The inner catch then leaves title and imageurl empty.
                        Element elem = doc.select("img").first();
                        String meta;
                        // This local url shadows the field and holds the image source resolved to
                        // an absolute address.
                        String url = elem.absUrl("src");
                        // Prefers the content of the first meta element in the body that has one,
                        // and falls back to the first such element in the whole document.
                        if (doc.body().select("meta").attr("content") != null) {
                            if (!doc.body().select("meta").attr("content").isEmpty())
                                meta = doc.body().select("meta").attr("content");
                            else
                                meta = doc.select("meta").attr("content");
                        } else {
                            meta = doc.select("meta").attr("content");
                        }
                        if (doc.title() != null) {
                            // Shows a meta text equal to the page title (ignoring case) only once.
                            // Otherwise the meta text appears under the title, as "Title" followed
                            // by "Summary" on the next line.
                            if (doc.title().equalsIgnoreCase("" + meta))
                                title = doc.title();
                            else
                                title = doc.title() + "\n" + meta;
                        } else {
                            title = meta;
                        }

                        imageurl = url;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
            // Results are passed through the fields, so the task returns nothing.
            return null;
        }

        String returnTitle(String s) {
            return s;
        }
    }
}
