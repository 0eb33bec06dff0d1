package com.pelsatra.reader.api;

/**
 * Server paths shared by more than one class (the callers write their own paths as literals).
 */
public interface Endpoints {

	String reportStatPath 				= "/index/report_v0200/big_ad_stat";
}
