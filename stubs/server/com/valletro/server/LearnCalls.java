package com.valletro.server;

/** The backend's calls of one area of the app (see Backend). */
class LearnCalls {

	static void register(Backend b) {
	}
}
