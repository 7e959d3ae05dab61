package app.touch;

/** Stand-in for the ads SDK's holder of a reward item. */
public final class RewardHolder {
    public final RewardItemStub rewardItem;

    public RewardHolder(RewardItemStub rewardItem) {
        this.rewardItem = rewardItem;
    }
}
