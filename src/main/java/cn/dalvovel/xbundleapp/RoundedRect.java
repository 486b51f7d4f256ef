/*
 * Immutable value that holds position, size and corner radius, with equality over all five
 * doubles.
 */
package cn.dalvovel.xbundleapp;

/** Simple logical rect */
public final class RoundedRect {
	public final double x;
	public final double y;
	public final double width;
	public final double height;
	public final double radius;

	public RoundedRect(double x, double y, double width, double height, double radius) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.radius = radius;
	}

	@Override
	public final String toString() {
		return "Rect(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ", radius=" + radius + ")";
	}

	@Override
	public final int hashCode() {
		// Folds the fields into the hash in declaration order, starting with x times 31 and adding
		// radius last.
		int result = Double.hashCode(x) * 31;
		result = A0.t_2.f(y, result, 31);
		result = A0.t_2.f(width, result, 31);
		result = A0.t_2.f(height, result, 31);
		return Double.hashCode(radius) + result;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof RoundedRect)) return false;
		RoundedRect that = (RoundedRect) other;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==, and
		// this matches how Double.hashCode separates those values.
		if (Double.compare(x, that.x) != 0) return false;
		if (Double.compare(y, that.y) != 0) return false;
		if (Double.compare(width, that.width) != 0) return false;
		if (Double.compare(height, that.height) != 0) return false;
		return Double.compare(radius, that.radius) == 0;
	}
}
