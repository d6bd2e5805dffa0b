/*
 * Handles a tap on a server row. While connected it defers to DisconnectActivity; otherwise it
 * marks only the tapped entry in VpsManager's shared cachedServers as selected, reloads the
 * adapter with that list, and finishes ServerActivity with the chosen server as its result.
 */
package app.server;

import android.content.Intent;
import android.view.View;

import app.config.VpsManager;
import app.vpn.DisconnectMode;

import com.normetro.free.activity.DisconnectActivity;
import com.normetro.free.net.model.VpsModel;
import com.normetro.free.server.ServerActivity;

import kotlin.collections.CollectionsKt;

import androidx.annotation.NonNull;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public final class ServerItemClickListener implements OnItemClickListener {
    public final ServerActivity activity;

    @Override // OnItemClickListener
    public final void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        ServerActivity serverActivity = this.activity;
        // When VpsManager is connected, the tap opens DisconnectActivity with the tapped
        // position and does not select here.
        if (VpsManager.connected) {
            serverActivity.startActivity(new Intent(serverActivity, DisconnectActivity.class).putExtra("type", DisconnectMode.DISCONNECT_RECONNECT).putExtra("position", position));
            return;
        }
        int index = 0;
        for (VpsModel.Server server : VpsManager.cachedServers) {
            int next = index + 1;
            // Guards the running index against int overflow; it cannot trigger for lists shorter
            // than Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Example: position 2 on a three-server list sets false, false, true, clearing any
            // earlier selection.
            server.setSelected(index == position);
            index = next;
        }
        serverActivity.getAdapter().setList(VpsManager.cachedServers);
        // Returns the adapter's entry at position with RESULT_SERVER_CHANGED, then the screen closes.
        serverActivity.setResult(ServerActivity.RESULT_SERVER_CHANGED, new Intent().putExtra("data", serverActivity.getAdapter().getData().get(position)));
        serverActivity.finish();
    }

    public ServerItemClickListener(ServerActivity activity) {
        this.activity = activity;
    }
}
