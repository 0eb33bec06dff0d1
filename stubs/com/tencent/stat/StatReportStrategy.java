// Stand-in for Tencent MTA statistics (com.tencent.stat): the report strategies the app names.
package com.tencent.stat;

public enum StatReportStrategy {
    PERIOD
}
