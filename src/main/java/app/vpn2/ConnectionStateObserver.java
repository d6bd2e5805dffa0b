/*
 * Redraws the main screen for each VPN state update and acts on transitions, by comparing the new
 * state with the previous one stored in the activity's connectionState. Visibility of shortcuts,
 * the waiting text and the arrow follow the new state directly. A failure right after connecting
 * opens the failure screen, and a success right after connecting starts the shortcut animations,
 * opens the connected screen, shows an ad and restarts the duration job. The previous state is
 * saved last, so each branch still sees the state before this update.
 */
package app.vpn2;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;

import com.airbnb.lottie.LottieAnimationView;
import com.normetro.free.R;
import com.normetro.free.activity.ConnectedActivity;
import com.normetro.free.activity.FailActivity;
import com.normetro.free.vpn.MainActivity;

import app.ad.model.AdManager;
import app.ad.model.AdPlace;
import app.vpn.base.util.CommonUtils;
import app.vpn.core.VpnProvider.VpnState;
import androidx.lifecycle.Observer;
import kotlinx.coroutines.Job;

public final class ConnectionStateObserver implements Observer<Object> {
    public final MainActivity activity;

    public ConnectionStateObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // Observer
    public final void onChanged(Object o) {
        MainActivity mainActivity = this.activity;
        VpnState vpnState = (VpnState) o;
        LottieAnimationView anim_wifi = (LottieAnimationView) mainActivity.findCachedView(R.id.anim_wifi);
        // Starts true and is cleared only when there is no job or it has finished, so just a
        // running job gets cancelled.
        boolean jobActive = true;
        VpnState connected = VpnState.CONNECTED;
        // The wifi and repair shortcuts appear only when connected.
        anim_wifi.setVisibility(vpnState == connected ? View.VISIBLE : View.GONE);
        LottieAnimationView anim_repair = (LottieAnimationView) mainActivity.findCachedView(R.id.anim_repair);
        anim_repair.setVisibility(vpnState == connected ? View.VISIBLE : View.GONE);
        TextView waiting = (TextView) mainActivity.findCachedView(R.id.waiting);
        VpnState connecting = VpnState.CONNECTING;
        waiting.setVisibility(vpnState == connecting ? View.VISIBLE : View.GONE);
        ImageView ic_arrow_up = (ImageView) mainActivity.findCachedView(R.id.ic_arrow_up);
        // The arrow shows in both idle cases, NOT_CONNECTED and CONNECT_FAIL, and hides while
        // connecting or connected.
        ic_arrow_up.setVisibility((vpnState == VpnState.NOT_CONNECTED || vpnState == VpnState.CONNECT_FAIL) ? View.VISIBLE : View.GONE);
        if (vpnState == VpnState.NOT_CONNECTED) {
            ((LottieAnimationView) mainActivity.findCachedView(R.id.animationView)).setAnimation(R.raw.no_connect);
            ((LottieAnimationView) mainActivity.findCachedView(R.id.animationView)).playAnimation();
        } else if (vpnState == VpnState.CONNECT_FAIL) {
            ((LottieAnimationView) mainActivity.findCachedView(R.id.animationView)).setAnimation(R.raw.no_connect);
            ((LottieAnimationView) mainActivity.findCachedView(R.id.animationView)).playAnimation();
            // Only a failure that follows a connection attempt opens the failure screen
            if (mainActivity.connectionState == connecting) {
                mainActivity.startActivity(new Intent(mainActivity, FailActivity.class));
                // Asks the view model to re-emit its state after the failure screen is opened.
                mainActivity.getViewModel().refreshState();
            }
        } else if (vpnState == connecting) {
            ((LottieAnimationView) mainActivity.findCachedView(R.id.animationView)).setAnimation(R.raw.connecting);
            ((LottieAnimationView) mainActivity.findCachedView(R.id.animationView)).playAnimation();
        } else if (vpnState == connected) {
            ((LottieAnimationView) mainActivity.findCachedView(R.id.animationView)).setImageResource(R.drawable.i_connected);
            // Shortcut animations, the connected screen, the ad and the timer run only on the
            // CONNECTING to CONNECTED transition, not when the screen is rebuilt in an already
            // connected state.
            if (mainActivity.connectionState == connecting) {
                LottieAnimationView anim_wifi2 = (LottieAnimationView) mainActivity.findCachedView(R.id.anim_wifi);
                anim_wifi2.setAnimation(R.raw.home_wifi);
                // Only the first half of the animation plays now; when it ends, WifiAnimListener
                // switches to looping the range 0.5 to 1.0.
                anim_wifi2.setMaxProgress(0.49f);
                anim_wifi2.addAnimatorUpdateListener(new WifiAnimListener(anim_wifi2));
                anim_wifi2.playAnimation();
                LottieAnimationView anim_repair2 = (LottieAnimationView) mainActivity.findCachedView(R.id.anim_repair);
                anim_repair2.setAnimation(R.raw.home_repair);
                // Same two-part play as the wifi shortcut, handed over by RepairAnimListener.
                anim_repair2.setMaxProgress(0.49f);
                anim_repair2.addAnimatorUpdateListener(new RepairAnimListener(anim_repair2));
                anim_repair2.playAnimation();
                // The connected server from the view model goes along as the extra named server.
                mainActivity.startActivity(new Intent(mainActivity, ConnectedActivity.class).putExtra("server", mainActivity.getViewModel().connectedServer.getValue()));
                AdManager.INSTANCE.showAd(AdPlace.CONNECT, mainActivity);
                VpnConnectViewModel viewModel = mainActivity.getViewModel();
                Job job = viewModel.durationJob;
                if (job == null || !job.isActive()) {
                    jobActive = false;
                }
                if (jobActive) {
                    CommonUtils.cancelJob(job);
                }
                // A new duration job replaces the old one in the view model's scope, so at most
                // one job from this path runs after each connection.
                viewModel.durationJob = CommonUtils.launchScope(ViewModelKt.getViewModelScope(viewModel), new ConnectDurationLimitJob(viewModel));
                mainActivity.getViewModel().refreshState();
            }
        }
        // Must stay after the branches: they compare against the previous state, and saving
        // earlier would hide every transition.
        mainActivity.connectionState = vpnState;
    }
}
