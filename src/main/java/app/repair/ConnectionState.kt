package app.repair

/**
 * CONNECTED is the only connected state. ON_UNCONNECTED and OFF are separate not-connected states.
 */
enum class ConnectionState {
    //wifi 已连接
     CONNECTED,  //wifi未连接
    ON_UNCONNECTED,
      OFF
}
