/*
 * Fits the line by ordinary least squares. The slope is the sum of centred x·y products over the
 * sum of squared centred x, and the intercept makes the line pass through the point of means.
 */
package com.talvatia.mgr.view;

/**
 * Least-squares line through the given points, y = slope * x + intercept.
 */
class LinearRegression {
	private final double slope;
	private final double intercept;

	LinearRegression(float[] x, float[] y) {
		int n = x.length;
		double sumX = 0, sumY = 0;
		for (int i = 0; i < n; i++) {
			sumX += x[i];
			sumY += y[i];
		}
		double meanX = sumX / n, meanY = sumY / n;
		double xx = 0, xy = 0;
		for (int i = 0; i < n; i++) {
			xx += (x[i] - meanX) * (x[i] - meanX);
			xy += (x[i] - meanX) * (y[i] - meanY);
		}
		// When every x is equal, xx is 0, so the slope falls back to 0 and the line is flat at the
		// mean of y.
		slope = xx == 0 ? 0 : xy / xx;
		intercept = meanY - slope * meanX;
	}

	double slope() {
		return slope;
	}

	double intercept() {
		return intercept;
	}
}
