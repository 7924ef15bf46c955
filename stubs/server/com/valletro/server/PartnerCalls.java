package com.valletro.server;

/** The backend's calls of one area of the app (see Backend). */
class PartnerCalls {

	static void register(Backend b) {
	}
}
