/*
 * Declares an empty class with no members.
 */
package com.cybenia.transaction

class else_
