package cn.dalvovel.xbundleapp

/**
 * This TV's identity with the server (prefs xb_tv_identity): its id, the pair key shown in its QR
 * (phones seal boards with it) and the poll token sent as x-tv-poll.
 */
class TvPollId(
    @JvmField val pollKey: ByteArray,
    @JvmField val tvId: String,
    @JvmField val poll: String,
)
