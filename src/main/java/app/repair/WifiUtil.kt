/*
 * Provides network helpers that run a shell command and collect its output, check connectivity and
 * Wi-Fi state, and test whether a host answers. The Context comes from Koin through KoinComponent,
 * so Koin must be started before the connectivity checks are called. The ping classes build on
 * execShell. checkUrl is a suspend function that moves its blocking work to the IO dispatcher.
 */
package app.repair

import android.content.Context
import android.net.ConnectivityManager
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object WifiUtil : KoinComponent {
    /**
     * Starts sh, writes the command and then exit to its stdin, and reads both pipes to the end.
     * It returns stdout when the exit code is 0 and stderr otherwise. Lines are appended without
     * separators, so two lines of output come back as one run-on string. It returns null if sh or
     * its pipes fail before the buffers are created.
     */
    fun execShell(command: String): String? {
        val commandStrArr = arrayOf("LD_LIBRARY_PATH=/vendor/lib*:/system/lib* $command")
        var result = -1
        var process: Process? = null
        var os: DataOutputStream? = null
        var response: StringBuilder? = null
        var error: StringBuilder? = null
        var bufferedReader: BufferedReader? = null
        var errorReader: BufferedReader? = null
        try {
            process = Runtime.getRuntime().exec("sh")
            os = DataOutputStream(process.outputStream)
            for (cmd in commandStrArr) {
                os.write(cmd.toByteArray())
                os.writeBytes("\n")
                os.flush()
            }
            // Sending exit makes sh finish after the command, which closes stdout so the read loop
            // below can stop.
            os.writeBytes("exit\n")
            os.flush()
            response = StringBuilder()
            error = StringBuilder()
            bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            errorReader = BufferedReader(InputStreamReader(process.errorStream))
            // stderr is drained on its own thread while stdout is read here, so neither pipe can
            // fill up and stall the command.
            val errorPump = thread {
                runCatching {
                    while (true) {
                        val str = errorReader.readLine() ?: break
                        error.append(str)
                    }
                }
            }
            while (true) {
                val str = bufferedReader.readLine() ?: break
                response.append(str)
            }
            errorPump.join()
            // If anything above throws, result stays -1, so the method returns the stderr text
            // instead.
            result = process.waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                os?.close()
                bufferedReader?.close()
                errorReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            process?.destroy()
        }
        return if (result == 0) {
            response?.toString()
        } else {
            error?.toString()
        }
    }

    var lastRxKb: Long = 0

    var lastTxKb: Long = 0


    var lastSpeedCheckTime: Long = 0;


    /**
     * 判断网络是否可用
     */
    fun isNetworkConnected(): Boolean {
        val cm = get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = cm.activeNetworkInfo
        // When there is no active network, the result is false.
        return mNetworkInfo != null && mNetworkInfo.isConnected
    }


    /**
     * 检查域名是否可达
     */
    suspend fun checkUrl(domain: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // isReachable waits up to 3000 ms, and a name that cannot be resolved throws and
                // is reported as false.
                InetAddress.getByName(domain).isReachable(3000)
            } catch (e: java.lang.Exception) {
                Timber.e(e)
                false
            }
        }
    }



    /*获取当前wifi连接状态
    *
    * */
    fun isWifiConnected(): Boolean {
        val connectivityManager = get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any connected Wi-Fi network among all networks counts, not only the active one.
        val networks = connectivityManager.allNetworks
        for (network in networks) {
            val networkInfo = connectivityManager.getNetworkInfo(network)
            if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected) {
                return true
            }
        }
        return false
    }
}
