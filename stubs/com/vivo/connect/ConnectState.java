package com.vivo.connect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the ConnectBase SDK's connect-state marker (an int code such as 300, 500, 600). */
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectState {
}
