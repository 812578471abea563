package ai.jalbevan.passiosdk.passiofood
