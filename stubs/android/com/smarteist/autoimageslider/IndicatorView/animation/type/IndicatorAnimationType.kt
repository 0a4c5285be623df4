// Stand-in for the auto image slider library (com.smarteist.autoimageslider), written for this project,
// with only the members the app calls.
package com.smarteist.autoimageslider.IndicatorView.animation.type

enum class IndicatorAnimationType { WORM }
