package com.code.app.view.main.reward

/** The reward screens' helper that a rewarded-ad session carries; the reward package (issue 8) gives it members. */
class RewardHelper
