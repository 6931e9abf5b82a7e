/*
 * Lets through only INFO events from the logger named after this class and denies every other
 * event.
 */
package net.zenraro.fw.raptor.core.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class AccessLogFilter extends Filter<ILoggingEvent> {

    public static final String ACCESS_LOGGER_NAME = AccessLogFilter.class.getName();

    @Override
    public FilterReply decide(ILoggingEvent event) {
        // The level must match exactly, so WARN or ERROR events from that logger are denied too.
        if (ACCESS_LOGGER_NAME.equals(event.getLoggerName()) && event.getLevel().levelInt == Level.INFO
                .levelInt)
            return FilterReply.ACCEPT;
        return FilterReply.DENY;
    }

}
