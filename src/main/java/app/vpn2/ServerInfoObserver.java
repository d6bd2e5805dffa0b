/*
 * Shows the selected server on the main screen: its country picks a flag image from the app
 * assets, and its city fills the text field.
 */
package app.vpn2;

import android.net.Uri;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.normetro.free.R;
import com.normetro.free.net.model.VpsModel;
import com.normetro.free.view.RadiusImageView;
import com.normetro.free.vpn.MainActivity;

import androidx.lifecycle.Observer;

public final class ServerInfoObserver implements Observer<Object> {
    public final MainActivity activity;

    public ServerInfoObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // Observer
    public final void onChanged(Object o) {
        MainActivity mainActivity = this.activity;
        VpsModel.Server server = (VpsModel.Server) o;
        String country = server.getCountry();
        String assetPath = "flags/" + country + ".webp";
        Uri uri = Uri.parse("file:///android_asset/" + assetPath);
        // Glide loads the asset asynchronously; a missing flag file just leaves the image without
        // the flag and does not stop the city text below.
        Glide.with(mainActivity).load(uri).into((RadiusImageView) mainActivity.findCachedView(R.id.iv_server));
        ((TextView) mainActivity.findCachedView(R.id.tv_server)).setText(server.getCity());
    }
}
