package dortanex.tech.adapters.ironsource;

public class IronSourceAdapter extends dortanex.tech.adapters.FakeAdapter {
}
