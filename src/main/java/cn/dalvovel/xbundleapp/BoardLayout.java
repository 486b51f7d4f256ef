package cn.dalvovel.xbundleapp;

/** Which layout a DashBoardController draws: the phone board (DEFAULT) or the TV stage (TV). */
public enum BoardLayout {
    DEFAULT,
    TV
}
