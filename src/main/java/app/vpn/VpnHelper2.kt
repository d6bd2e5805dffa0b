package app.vpn

class VpnHelper2
