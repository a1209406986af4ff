package dortanex.tech.adapters.mintegral;

public class MintegralAdapter extends dortanex.tech.adapters.FakeAdapter {
}
