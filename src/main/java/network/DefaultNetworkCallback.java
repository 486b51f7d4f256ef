package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.NetworkChangeTask;

/**
 * The home board's watch on the default network (kind 2), each change handed to the board on its
 * main handler: a newly available network resets and refreshes the network state, a change of
 * validation or a loss updates the board's network health.
 */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final DashBoardController board;

    public DefaultNetworkCallback(int kind, DashBoardController board) {
        this.kind = kind;
        this.board = board;
    }

    @Override
    public final void onAvailable(Network network) {
        DashBoardController board = this.board;
        if (!network.equals(board.lastNetwork)) {
            board.lastNetwork = network;
            board.mainHandler.post(new NetworkChangeTask(true, board));
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        boolean validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        this.board.mainHandler.post(new NetworkChangeTask(this.board, validated));
    }

    @Override
    public final void onLost(Network network) {
        DashBoardController board = this.board;
        if (network.equals(board.lastNetwork)) {
            board.lastNetwork = null;
        }
        board.mainHandler.post(new NetworkChangeTask(board, false));
    }
}
