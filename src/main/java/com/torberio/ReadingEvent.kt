/*
 * Holds one reading-session record and renders it as a JSON object through toString, under
 * snake_case keys; only duration is publicly readable.
 */
package com.torberio

data class ReadingEvent(
    val duration:Double,
    private val itemId:Int,
    private val maxDuration:Int,
    private val onlineStatus:String,
    private val pageNumber: List<Int>,
    private val pageOrientation: String,
    private val clientId:Int,
    private val clientVersion:String,
    private val datetime:String,
    private val deviceId:String,
    private val deviceModel:String,
    private val osVersion:String,
    private val sessionName:String,
    private val userId:Int,
    private val startTime:String,
    private val endTime:String,
){

    /**
     * Builds the JSON by concatenation: String fields go between double quotes, numbers appear
     * bare, and pageNumber uses List's toString, so [3, 4] becomes a JSON array. The text starts
     * with a brace and has no line breaks, so trimIndent leaves it unchanged.
     */
    override fun toString(): String {
        return ("{" +
                "\"duration\": " +  duration +
                ",\"item_id\": " +  itemId +
                ",\"max_duration\": " +  maxDuration +
                ",\"online_status\": " +  "\"$onlineStatus\"" +
                ",\"page_number\": " + pageNumber +
                ",\"page_orientation\": " + "\"$pageOrientation\"" +
                ",\"client_id\": " + clientId +
                ",\"client_version\": " + "\"$clientVersion\"" +
                ",\"datetime\": " + "\"$datetime\"" +
                ",\"device_id\": " + "\"$deviceId\"" +
                ",\"device_model\": " + "\"$deviceModel\"" +
                ",\"os_version\": " + "\"$osVersion\"" +
                ",\"session_name\": " + "\"$sessionName\"" +
                ",\"user_id\": " + userId +
                ",\"start_time\":" + "\"$startTime\"" +
                ",\"end_time\":" + "\"$endTime\"" +
                "}").trimIndent()
    }

}
