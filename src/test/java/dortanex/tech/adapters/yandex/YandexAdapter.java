package dortanex.tech.adapters.yandex;

public class YandexAdapter extends dortanex.tech.adapters.FakeAdapter {
}
