package cn.uc.gamesdk;

/** Test code only: lets a test answer the channel's pay as paid. */
public final class Billing {
    private Billing() {
    }

    public static void setPaid(boolean paid) {
        UCGameSdk.paid = paid;
    }
}
