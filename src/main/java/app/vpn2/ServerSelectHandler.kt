package app.vpn2

import com.normetro.free.net.model.VpsModel
import com.normetro.free.vpn.MainActivity

/**
 * Passed as a (VpsModel.Server) -> Unit callback; each chosen server joins proxyBlackList.
 */
class ServerSelectHandler(val activity: MainActivity) : (VpsModel.Server) -> Unit {
    override fun invoke(server: VpsModel.Server) {
        activity.viewModel.proxyBlackList.add(server)
        // It becomes the server to connect to, unless a connection is up or on its way.
        if (activity.viewModel.state.value?.isActive != true) {
            activity.viewModel.connectedServer.value = server
        }
    }
}
