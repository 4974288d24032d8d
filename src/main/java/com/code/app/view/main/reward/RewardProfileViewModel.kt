package com.code.app.view.main.reward

import androidx.lifecycle.ViewModel

/** The reward profile screen's state: its reward manager. */
class RewardProfileViewModel(val rewardManager: RewardManager) : ViewModel()
