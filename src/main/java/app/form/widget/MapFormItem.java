/*
 * Form item (type "H") that shows where the device is: a live Google map with a marker titled by
 * the reverse-geocoded address, later replaced by a still snapshot. The steps are chained through
 * callbacks. The constructor requests the map asynchronously; onMapReady keeps it and registers
 * onMapLoaded; onMapLoaded starts a GpsLocator; each fix then reaches locationCallback, which
 * geocodes the position, redraws the map on the UI thread and, three seconds later, swaps the map
 * for its snapshot. getAddress and getMapImage read the state these steps leave behind, unless a
 * fixed file value or fixed image URL was set.
 */
package app.form.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valmeto.echeckform.mfmc.R;

import com.google.android.gms.maps.CameraUpdateFactory;

import app.core.GpsLocator;
import app.core.LocationCallback;
import app.response.ReportForm;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import util.log.Logger;
import common.text.StringUtils;
import androidx.fragment.app.FragmentActivity;

public class MapFormItem extends FormItemView implements GoogleMap.OnMapLoadedCallback, OnMapReadyCallback
{
    public final String        tag                     = getClass().getSimpleName();
    public FragmentActivity           activity                = null;
    public Context             context                 = null;
    public TextView            textView                = null;
    public LinearLayout        mapContainer            = null;
    public GoogleMap            map                     = null;
    public ImageView           mapImage                = null;
    /**
     * Latest geocoded address line, with the nation prefix cut when it matched. It holds the
     * map_wait text when the geocoder finds nothing, and it keeps its old value when geocoding
     * throws IOException.
     */
    public String              address                 = "";
    public String               realTimeAddress         ="";
    public String              uploadKey               = "";
    /**
     * Last GPS fix. Both stay 0 until the first location arrives, so getLatitude and getLongitude
     * return "0.0" before then.
     */
    public double                 latitude             = 0, longitude = 0;
    /**
     * A non-empty fixedFileIdx makes getAddress return fixedFileValue instead of the live address.
     */
    public String fixedFileIdx = "", fixedFileValue = "";
    /**
     * Created and started in onMapLoaded, so no GPS work begins until the map has finished
     * loading.
     */
    public GpsLocator locator;
    /**
     * Set only when the nation prefix was cut from the geocoded address; realTimeAddress is copied
     * from address when this is true or when address is not the waiting text.
     */
    public boolean addressTrimmed = false;

    /**
     * Inflates template_map into this view and finds the text, live-map container and snapshot
     * image views. It then looks up the map fragment mv_mapview in the activity's fragment manager
     * and asks for the map asynchronously, with onMapReady as the continuation.
     */
    public MapFormItem(FragmentActivity activity)
    {
        super(activity);
        this.activity = activity;
        context = activity;

        setType("H");

        if(this.activity != null)
        {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.template_map, this, true);
        }
        textView = (TextView) findViewById(R.id.tv_text);
        mapContainer = (LinearLayout) findViewById(R.id.ll_map);
        mapImage = (ImageView) findViewById(R.id.iv_map);
        // Enabled so that getMapImage can return the shown snapshot or fixed image as a bitmap
        // through getDrawingCache.
        mapImage.setDrawingCacheEnabled(true);

        int servicesValue = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.activity);
        if(this.activity != null)
        {
            SupportMapFragment mapFragment = (SupportMapFragment) this.activity.getSupportFragmentManager()
                    .findFragmentById(R.id.mv_mapview);
            mapFragment.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Map-ready callback: keeps the map and registers this item as a listener on it, which is
        // what later triggers onMapLoaded() and starts GPS.
        map = googleMap;
        Logger.error(tag, "Debug Point 0");

        map.setOnMapLoadedCallback(this);
        map.setMyLocationEnabled(true);

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // 맵 마커에 추가 되는 정보뷰 레이아웃 처리
            // 뷰 반환시 정보뷰 제목, 타이틀 관련 기본 설정은 무시
            @Override
            public View getInfoContents(Marker marker) {

                // Marker info windows use this layout with the marker title as text. Because
                // getInfoWindow returns null, the map keeps its default window frame and places
                // this view inside it.
                View v = activity.getLayoutInflater().inflate(R.layout.template_map_marker, null);
                TextView tvText = (TextView) v.findViewById(R.id.tv_text);
                tvText.setText(marker.getTitle());

                return v;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
    }


    @Override
    public void onMapLoaded()
    {
        // Start Using gps for map
        Logger.error(tag, "Debug Point 2");
        // Each fix reaches locationCallback. The live map is made visible and the snapshot image
        // hidden until a snapshot replaces them.
        locator = new GpsLocator(activity, locationCallback);
        locator.start();
        mapImage.setVisibility(GONE);
        mapContainer.setVisibility(VISIBLE);
    }

    /**
     * Handles every GPS fix. It stores the coordinates and geocodes them on the calling thread,
     * then posts all map and text changes to the UI thread.
     */
    public LocationCallback locationCallback = new LocationCallback(){

        @Override
        public void onLocationReceived(final Location location)
        {
            // UI 내용은 메인쓰레드에서 작성해야한다
            if( location != null )
            {
                Logger.debug(tag, "callbackMethod() - location.getLatitude()" + location.getLatitude() );
                Logger.debug(tag, "callbackMethod() - location.getLongitude()" + location.getLongitude() );

                // GPS initialization data load
                latitude = location.getLatitude();  // 위도
                longitude = location.getLongitude();    // 경도

                // Reset on every fix so that a trim from an earlier fix can't affect this fix's
                // realTimeAddress check.
                addressTrimmed = false;
                Geocoder geoCoder = new Geocoder(activity, Locale.getDefault());
                List<Address> addressList;
                try {
                    // Asks for at most one result; the first address line becomes the text used
                    // for the marker and for realTimeAddress.
                    addressList = geoCoder.getFromLocation(latitude, longitude, 1);
                    if(addressList.size() > 0) {
                        Address address = addressList.get(0);
                        // MapFormItem.this is needed because the local Address variable shadows
                        // the String field. In the else branch the plain name refers to the field
                        // again.
                        MapFormItem.this.address = address.getAddressLine(0);
                        Logger.debug(tag, "Geocoder debug(3) Address: " + MapFormItem.this.address);

                        // drop the leading nation name
                        if(MapFormItem.this.address.substring(0, 4).compareTo(context.getString(R.string.nation)) == 0) {
                            // The first four characters are compared with the nation string; on a
                            // match, those four characters and the one after them (the separator)
                            // are cut. A nine-character line thus keeps its last four characters.
                            MapFormItem.this.address = MapFormItem.this.address.substring(5);
                            addressTrimmed = true;
                        }
                    } else {
                        address = context.getString(R.string.map_wait);
                    }
                } catch (IOException ex) {
                    Logger.error(tag, "IO Exception Occurs: " + ex.getMessage());
                }

                // Captured as a final local so that the UI-thread Runnable uses this fix's
                // position.
                final LatLng latlng = new LatLng(latitude, longitude);
                activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        // 텍스트 수정 동기화
                        if(addressTrimmed || !address.equals(context.getString(R.string.map_wait)))
                            realTimeAddress = address;

                          // move the camera position to GPS location, set zoom scale
                          map.clear();
                          // Centers on the fix at zoom 18, a close street-level view. map.clear()
                          // first removes the previous fix's marker, so only one marker is shown.
                          CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, 18.0F);
                          map.moveCamera(cameraUpdate);

                          // add a marker titled with the address and show its info window
                          MarkerOptions markerOptions = new MarkerOptions();
                          if (latlng == null) {
                              throw new IllegalArgumentException("latlng cannot be null - a position is required.");
                          }
                          markerOptions.position(latlng);
                          markerOptions.title(address);
                          // The marker title is the current address text, which can be the
                          // map_wait text. showInfoWindow draws it through the adapter set in
                          // onMapReady.
                          Marker marker = map.addMarker(markerOptions);
                          marker.showInfoWindow();
                          StringUtils.appendAndLog(StringUtils.newBuilder("Geocoder debug(4) resultAddress: "), address, tag);
                          Logger.debug(tag, "Geocoder debug(5) resultAddress: " + realTimeAddress);

                          // 3초 뒤 지도 이미지 캡처 설정
                          Handler handler = new Handler();
                          // Posted from the UI thread, so the delayed snapshot also runs there,
                          // 3000 ms after the redraw. Every fix schedules its own snapshot.
                          handler.postDelayed(new Runnable()
                          {
                              public void run() {
                                  GoogleMap.SnapshotReadyCallback snapshotCallback = new GoogleMap.SnapshotReadyCallback() {
                                      @Override
                                      public void onSnapshotReady(Bitmap bitmap) {
                                          Logger.error(tag, "Snapshot captured!");

                                          // The snapshot takes the live map's place, and
                                          // getMapImage then returns it through the drawing cache.
                                          mapImage.setImageBitmap(bitmap);
                                          mapImage.setVisibility(VISIBLE);
                                          mapContainer.setVisibility(GONE);
                                      }
                                  };
                                  map.snapshot(snapshotCallback);
                              }
                          },3000);
                      }
                    });
            }
        }
    };

    /**
     * Shows a stored map image from a URL instead of the live map. A snapshot still pending from a
     * GPS fix would replace it, because onSnapshotReady writes the same ImageView.
     */
    public void setFixedMapImage(String imageURL) {

        mapContainer.setVisibility(GONE);
        mapImage.setVisibility(VISIBLE);
        mapImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RequestCreator ir = Picasso.get().load(imageURL);
        ir.placeholder(R.drawable.img_default);
        ir.error(R.drawable.img_error);
        // NO_CACHE and NO_STORE make Picasso skip its memory cache when reading and when writing,
        // so the image is fetched again on every call.
        ir.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        ir.into(mapImage, null);
    }

    // a fixed file value takes the place of the live address
    public String getAddress()
    {
        String resultAddress;

        // A null or empty fixedFileIdx selects the live realTimeAddress, which is "" until a fix
        // with a usable address arrives.
        if ( fixedFileIdx != null && fixedFileIdx.length() > 0)
        {
            resultAddress = fixedFileValue;
            Logger.debug(tag, "getAddress temp : " + resultAddress);
        }
        else
        {
            resultAddress = realTimeAddress;
            Logger.debug(tag, "getAddress real time 2 : " + resultAddress);
        }

        return resultAddress;
    }
    public String getFixedFileIdx() { return fixedFileIdx; }
    public String getLatitude() { return String.valueOf(latitude); }
    public String getLongitude() { return String.valueOf(longitude); }
    /**
     * Returns the drawing cache of whatever mapImage shows at the moment: a snapshot, a fixed
     * image or a placeholder.
     */
    public Bitmap getMapImage() {return mapImage.getDrawingCache(); }
    public TextView getTextView() {return textView;}
    public String getTitleText() { return textView.getText().toString(); }
    public String getUploadKey() { return uploadKey; }


    public void setFixedFileIdx(String fixedFileIdx) { this.fixedFileIdx = fixedFileIdx; }
    public void setStrFixedFileValue(String Value) { this.fixedFileValue = Value; }
    public void setTitleText(String strTitle)
    {
        setTitle(strTitle);
        textView.setText(strTitle);
    }
    public void setUploadKey(String key) { uploadKey = key; }

    /**
     * Copies sequence, title, required flag and sort number from the report definition. This item
     * has no default text or length limit.
     */
    public void setViewItem(ReportForm.ReportSub reportSub) {
        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        setRequired(reportSub.getReportSubRequiredYn());
        setStrSortNum(reportSub.getReportSubSortNum());
    }
}
