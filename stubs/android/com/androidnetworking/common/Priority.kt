// Stand-in for the Fast Android Networking library (com.androidnetworking), written for this project,
// with only the members the app calls.
package com.androidnetworking.common

enum class Priority { HIGH }
