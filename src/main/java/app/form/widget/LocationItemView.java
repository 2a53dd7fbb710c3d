package app.form.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.valmeto.echeckform.mfmc.R;

import app.core.GpsLocator;

import androidx.fragment.app.FragmentActivity;

/**
 * Location row of the report screen (type "H"): the map row with the GPS helper the screen stops
 * and restarts, a progress mark while the position is read, a reload button, and isMapDone, set
 * once the map snapshot is shown.
 */
public class LocationItemView extends MapFormItem implements View.OnClickListener {
    /**
     * Tag for log lines, taken from the runtime class so subclasses log under their own name.
     */
    public final String logTag = getClass().getSimpleName();

    public GpsLocator locationHelper;
    public boolean isMapDone = false;
    public Button btnMapReload;
    public ProgressBar pbProgress;

    public LocationItemView(FragmentActivity activity) {
        super(activity);

        // The progress mark is visible from construction and stays up until a snapshot is laid out
        // or a fixed image is set.
        pbProgress = new ProgressBar(activity);
        addView(pbProgress);

        btnMapReload = new Button(activity);
        btnMapReload.setText(R.string.form_map_reload);
        // Hidden until a snapshot is shown, so a reload cannot start while the first position is
        // still being read.
        btnMapReload.setVisibility(GONE);
        btnMapReload.setOnClickListener(this);
        addView(btnMapReload);

        // The snapshot replaces the live map in mapImage; from then on the map can be uploaded.
        mapImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A snapshot only counts when fixedFileIdx is null or empty; with a fixed file
                // set, isMapDone and the reload button are left unchanged.
                if (mapImage.getVisibility() == VISIBLE && mapImage.getDrawable() != null
                        && (fixedFileIdx == null || fixedFileIdx.length() == 0)) {
                    isMapDone = true;
                    pbProgress.setVisibility(GONE);
                    btnMapReload.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // locator is only taken once the map has loaded; until then locationHelper is null and a
        // reload tap does nothing.
        locationHelper = locator;
    }

    @Override
    public void onClick(View v) {
        if (v == btnMapReload && locationHelper != null) {
            // Cleared before restarting the GPS so the old snapshot is not taken as done; the
            // layout listener sets it again when a new one appears.
            isMapDone = false;
            btnMapReload.setVisibility(GONE);
            pbProgress.setVisibility(VISIBLE);
            locationHelper.startGps();
        }
    }

    @Override
    public void setFixedMapImage(String imageURL) {
        super.setFixedMapImage(imageURL);
        // Only the progress mark is hidden here; isMapDone and the reload button stay as they
        // were.
        pbProgress.setVisibility(GONE);
    }
}
