/*
 * Hands each bound widget list a views factory built from the application context and the binding
 * intent.
 */
package com.fenleno.onetouchmore.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class C_2000_WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new C_2000_WidgetViewsFactory(getApplicationContext(), intent);
	}

}
