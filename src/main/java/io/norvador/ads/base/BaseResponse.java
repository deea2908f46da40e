/*
 * Holds a server reply's status string, and compares replies by that string alone so that equals
 * and hashCode agree.
 */
package io.norvador.ads.base;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A server reply's status.
 */
public class BaseResponse {

    @NonNull
    private final String status;

    public BaseResponse(@NonNull String status) {
        this.status = status;
    }

    @NonNull
    public String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is compared, a subclass instance never equals a plain BaseResponse,
        // even when both have the same status.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return status.equals(((BaseResponse) o).status);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status);
    }
}
