package cn.dalvovel.xbundleapp;

import android.widget.TextView;

/**
 * The board menu's column picker: a picked column count shows in the header and the picker's
 * readout and becomes the board's chosen count; the drag's end (DashboardAction kind 8) saves it.
 */
public final class ValueChangeHandler implements L4.p_2 {
    public final TextView valueText;
    public final ColumnSeekBar seekBar;
    public final DashBoardController board;
    public final int minColumns;

    public ValueChangeHandler(TextView valueText, ColumnSeekBar seekBar, DashBoardController board, int minColumns) {
        this.valueText = valueText;
        this.seekBar = seekBar;
        this.board = board;
        this.minColumns = minColumns;
    }

    @Override
    public Object e(Object value, Object notify) {
        int columns = ((Number) value).intValue();
        String label = DashBoardController.columnsLabel(board, minColumns, columns);
        valueText.setText(label);
        seekBar.setReadout(label);
        board.fixedColumnWidth = columns;
        return kotlin.Unit.INSTANCE;
    }
}
