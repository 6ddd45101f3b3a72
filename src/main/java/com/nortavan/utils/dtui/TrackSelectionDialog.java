/*
 * Builds the dialog's sections from the selector's current mapped tracks, one section per video,
 * audio or text renderer that has track groups. The selector and dismiss listener reach the dialog
 * only through createForTrackSelector and live in plain fields, which is why a recreated instance
 * shuts itself in onCreate. onCreateDialog keeps each TrackSelectionView next to its renderer
 * index in two parallel lists. apply reads those lists back when OK is pressed, and Cancel leaves
 * the parameters untouched.
 */
package com.nortavan.utils.dtui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog listing the video, audio and text tracks of the player's current tracks, one
 * TrackSelectionView per renderer. OK writes the choice into the selector's parameters: a picked
 * track becomes that renderer's SelectionOverride, "Auto" clears the overrides and "None"
 * disables the renderer.
 */
public class TrackSelectionDialog extends DialogFragment {

    /**
     * Set only by createForTrackSelector and not saved with the fragment's state, so it is null
     * after the system recreates the dialog.
     */
    private DefaultTrackSelector trackSelector;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Kept in step with views: views.get(k) belongs to renderer rendererIndices.get(k), and apply
     * depends on that pairing.
     */
    private final List<Integer> rendererIndices = new ArrayList<>();
    private final List<TrackSelectionView> views = new ArrayList<>();

    /**
     * True when the selector's current tracks include at least one renderer this dialog lists.
     */
    public static boolean willHaveContent(DefaultTrackSelector trackSelector) {
        // Before the player has mapped any tracks this is null, so there is nothing to show.
        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null) return false;
        for (int i = 0; i < info.getRendererCount(); i++) {
            if (showTabForRenderer(info, i)) return true;
        }
        return false;
    }

    public static TrackSelectionDialog createForTrackSelector(DefaultTrackSelector trackSelector,
                                                              DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    /**
     * A renderer gets a section only if it has at least one track group and is of video, audio or
     * text type. For example, a text renderer with zero groups is skipped.
     */
    private static boolean showTabForRenderer(MappedTrackInfo info, int rendererIndex) {
        if (info.getTrackGroups(rendererIndex).length == 0) return false;
        int type = info.getRendererType(rendererIndex);
        return type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT;
    }

    /**
     * A dialog the system recreated has no track selector (the player is gone with the old
     * screen), so it closes instead of showing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (trackSelector == null) {
            // With showsDialog off, the fragment does not call onCreateDialog, which would
            // otherwise read the null selector. The dismiss allows state loss because the host may
            // already have saved its state.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Emptied first so that both lists hold only the views built by this call and apply never
        // reads views from an earlier build.
        rendererIndices.clear();
        views.clear();
        // A null info ends the loop at once, which gives a dialog with no sections.
        for (int i = 0; info != null && i < info.getRendererCount(); i++) {
            if (!showTabForRenderer(info, i)) continue;
            int type = info.getRendererType(i);
            TextView title = new TextView(requireContext());
            title.setText(type == C.TRACK_TYPE_VIDEO ? com.google.android.exoplayer2.ui.R.string.exo_track_selection_title_video
                    : type == C.TRACK_TYPE_AUDIO ? com.google.android.exoplayer2.ui.R.string.exo_track_selection_title_audio
                    : com.google.android.exoplayer2.ui.R.string.exo_track_selection_title_text);
            // Converts 16 dp into pixels. At a density of 2.0 this gives 32 px of padding on the
            // left, top and right.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, 0);
            content.addView(title);

            TrackGroupArray groups = info.getTrackGroups(i);
            // Null when the parameters hold no override for this renderer and these groups.
            DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, groups);
            TrackSelectionView view = new TrackSelectionView(requireContext());
            // "None" is offered only for text, so video and audio cannot be switched off.
            view.setShowDisableOption(type == C.TRACK_TYPE_TEXT);
            // With adaptive selections off, a pick holds one track, so apply only needs the first
            // override.
            view.setAllowAdaptiveSelections(false);
            // Opens each view showing the current disabled flag and override. The change listener
            // does nothing because the views are read only when OK is pressed.
            view.init(info, i, parameters.getRendererDisabled(i),
                    override == null ? Collections.emptyList() : Collections.singletonList(override),
                    null, (isDisabled, overrides) -> { });
            content.addView(view);
            rendererIndices.add(i);
            views.add(view);
        }
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(content);
        return new AlertDialog.Builder(requireContext())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, which) -> apply(info))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void apply(MappedTrackInfo info) {
        // Starts from the current parameters, so settings for renderers without a section stay as
        // they were.
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        for (int k = 0; k < views.size(); k++) {
            int renderer = rendererIndices.get(k);
            TrackSelectionView view = views.get(k);
            builder.setRendererDisabled(renderer, view.getIsDisabled());
            // Cleared before any set, so a view left on "Auto" with no overrides leaves its
            // renderer with no override.
            builder.clearSelectionOverrides(renderer);
            List<DefaultTrackSelector.SelectionOverride> overrides = view.getOverrides();
            if (!overrides.isEmpty()) {
                // Uses the group array from the same info the view was built from, which keeps the
                // override's group index pointing at the groups the user saw.
                builder.setSelectionOverride(renderer, info.getTrackGroups(renderer), overrides.get(0));
            }
        }
        trackSelector.setParameters(builder);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Forwards the dismiss only when a listener was supplied; a recreated dialog has none.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
