package ads;

import app.touch.RewardHolder;

/** Stand-in for an interface of the player library inside the ads SDK (the ad service is not rebuilt). */
public interface Extractor {
    void forwardReward(RewardHolder rewardHolder);
}
