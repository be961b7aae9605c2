package com.garreren.gsdk.core;

/** The platform that the account and pay providers belong to; PlatformBase is the one there is. */
public interface IPlatform {
}
