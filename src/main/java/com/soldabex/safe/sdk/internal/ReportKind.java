/*
 * Enumerates the categories a report can fall into; the constants carry no fields or behavior.
 */
package com.soldabex.safe.sdk.internal;

enum ReportKind {

    EXCEPTION(),


    LOGCAT(),


    TRACE(),


    GENERAL_INFO();

}
