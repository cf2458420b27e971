// Stand-in for NCalendar (com.necer): the check mode this app names (one checked date, today by default).
package com.necer.enumeration;

public enum CheckModel { SINGLE_DEFAULT_CHECKED }
