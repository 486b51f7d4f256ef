/*
 * One click handler serves five calendar buttons, chosen by action. 0 switches between month and
 * year view, 1 and 2 step the month back or forward, 3 steps the year back and any other value
 * steps it forward. Each branch changes the owner's view fields and then asks the owner to redraw
 * the matching view.
 */
package app.ui;

import android.view.View;

import java.time.YearMonth;

import M4.Intrinsics;

/**
 * 日历导航点击监听器（onClick 通过 switch 分支区分：切换年视图、上/下月、上/下一年）
 */
public final class MonthNavClickListener implements View.OnClickListener {
    public final int action;
    public final CalendarView owner;

    public MonthNavClickListener(CalendarView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                owner.showingYears = !owner.showingYears;
                // Entering year view starts from the displayed month's year. Leaving year view
                // keeps currentMonth as it was.
                if (owner.showingYears) {
                    owner.currentYear = owner.currentMonth.getYear();
                }
                owner.updateMonthView();
                return;
            case 1:
                YearMonth prev = owner.currentMonth.plusMonths(-1L);
                Intrinsics.d(prev, "plusMonths(...)");
                // The month moves only if isMonthSelectable accepts the target. Otherwise the
                // click changes nothing and nothing is redrawn.
                if (owner.isMonthSelectable(prev)) {
                    owner.currentMonth = owner.currentMonth.plusMonths(-1L);
                    owner.updateMonthView();
                }
                return;
            case 2:
                YearMonth next = owner.currentMonth.plusMonths(1L);
                Intrinsics.d(next, "plusMonths(...)");
                if (owner.isMonthSelectable(next)) {
                    owner.currentMonth = owner.currentMonth.plusMonths(1L);
                    owner.updateMonthView();
                }
                return;
            case 3:
                // Year steps change only currentYear and redraw the year grid; currentMonth is not
                // touched.
                owner.currentYear--;
                owner.updateYearView();
                return;
            default:
                owner.currentYear++;
                owner.updateYearView();
                return;
        }
    }
}
