/*
 * Groups recordings under one header title for the sectioned list.
 */
package com.melmeza.quinnaudiorecorder.models.history

import com.melmeza.quinnaudiorecorder.database.Recording

class RecordingSection(var recordings: List<Recording>, val title: String)
