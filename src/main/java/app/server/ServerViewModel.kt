/*
 * Loads the server list on demand and exposes it, along with a loading flag, as LiveData.
 */
package app.server

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.NetServerLoader
import com.normetro.free.net.model.VpsModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ServerViewModel : ViewModel() {
    val servers = MutableLiveData<List<VpsModel.Server>>()
    val loading = MutableLiveData<Boolean>()
    fun loadServers() {
        // If the fetch throws, the handler resets loading to false.
        viewModelScope.launch(ServerErrorHandler(CoroutineExceptionHandler.Key, this)) {
            loading.value = true
            val fetch = NetServerLoader.fetch()
            // loading is reset before the result is checked, so an empty result also clears it.
            loading.value = false
            // A null result, or null servers, leaves the previous list unchanged.
            val data = fetch ?: return@launch
            data.servers?.let { servers.value = it }
        }
    }
}
