package com.zenbeto.vardhamanutilitylibrary;

/**
 * Has no members and is visible only inside this package.
 */
class VUL {
}
