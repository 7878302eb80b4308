/*
 * Runnable that branches on the report type given at construction: 1 and 2 each pass the manager
 * and context to a static method of a and then return, while any other value falls through to the
 * final call.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class g implements Runnable
{
  final a manager;
  Context context;
  int reportType;

  public g(a paramManager, Context paramContext, int paramInt)
  {
    this.manager = paramManager;
    this.context = paramContext;
    this.reportType = paramInt;
  }

  @Override
  public void run() {
    switch (this.reportType) {
    case 1:
      a.access$3200(this.manager, this.context, null);
      return;
    case 2:
      a.access$3600(this.manager, this.context, -1L);
      return;
    }
    // Reached only when reportType is neither 1 nor 2.
    com.tencent.android.tpush.a.a.h("SrvMessageManager", "unknown report type");
  }
}
