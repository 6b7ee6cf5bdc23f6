// Stand-in for the media library's timeline period as the metrics tracker names it (Timeline.Period).
package player;

import app.common.TimelinePeriod;

public class Period extends TimelinePeriod {
}
