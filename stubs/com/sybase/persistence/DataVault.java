// Stand-in for the data vault library (com.sybase.persistence), which no registry serves: the
// types that describe a vault's data names and its password policy.
package com.sybase.persistence;

public abstract class DataVault
{
    public static final int TYPE_STRING = 1;
    public static final int TYPE_BINARY = 3;

    /** A name the vault holds a value under, with the value's type. */
    public static class DVDataName
    {
        private final String name;
        private final int type;

        DVDataName(String name, int type)
        {
            this.name = name;
            this.type = type;
        }

        public String getName()
        {
            return name;
        }

        public int getType()
        {
            return type;
        }
    }

    /** What a password must hold for unlock to accept it, when the policy is enabled. */
    public static class DVPasswordPolicy
    {
        public boolean isEnabled;
        public int minLength;
        public boolean hasDigits;
        public boolean hasUpper;
        public boolean hasLower;
        public boolean hasSpecial;

        boolean accepts(String password)
        {
            return !isEnabled || (password.length() >= minLength
                    && (!hasDigits || password.matches(".*\\d.*"))
                    && (!hasUpper || password.matches(".*\\p{Lu}.*"))
                    && (!hasLower || password.matches(".*\\p{Ll}.*"))
                    && (!hasSpecial || password.matches(".*[^\\p{L}\\d].*")));
        }
    }
}
