// Stands in for achartengine's TimeSeries: an XYSeries whose x values are dates (milliseconds),
// filled by StatsActivity with add(Date, value).
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {

    public TimeSeries(String title) {
        super(title);
    }

    public void add(Date x, double y) {
        add(x.getTime(), y);
    }
}
