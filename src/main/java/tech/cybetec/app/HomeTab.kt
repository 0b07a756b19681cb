package tech.cybetec.app

// ─── Home ──────────────────────────────────────────────────────────────────────
enum class HomeTab(val label: String) { HOME("Home"), MOVIES("Movies"), SHOWS("Shows"), LIST("List") }
